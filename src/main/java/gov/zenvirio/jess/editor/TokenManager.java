package gov.zenvirio.jess.editor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Keeps one token per color preference key, its data a TextAttribute of that key's color, and the
 * colors themselves, which it disposes.
 */
public class TokenManager implements ITokenManager
{
  private final IPreferenceStore m_store;
  /** Keys are preference names, values the Token of that color. */
  private final Map m_tokens = new HashMap();
  /** Keys are RGBs, values the Color made for them. */
  private final Map m_colors = new HashMap();

  public TokenManager(IPreferenceStore store)
  {
    m_store = store;
  }

  public IToken getToken(String key)
  {
    Token token = (Token)m_tokens.get(key);
    if (token == null)
    {
      token = new Token(createAttribute(key));
      m_tokens.put(key, token);
    }
    return token;
  }

  private TextAttribute createAttribute(String key)
  {
    // Colors are stored as strings such as "63,127,95".
    return new TextAttribute(getColor(StringConverter.asRGB(m_store.getString(key))));
  }

  public void dispose()
  {
    for (Iterator it = m_colors.values().iterator(); it.hasNext();)
    {
      ((Color)it.next()).dispose();
    }
    m_colors.clear();
  }

  public boolean affectsTextPresentation(PropertyChangeEvent event)
  {
    return m_tokens.containsKey(event.getProperty());
  }

  public void handlePreferenceStoreChanged(PropertyChangeEvent event)
  {
    Token token = (Token)m_tokens.get(event.getProperty());
    if (token != null)
    {
      token.setData(createAttribute(event.getProperty()));
    }
  }

  public Color getColor(RGB rgb)
  {
    Color color = (Color)m_colors.get(rgb);
    if (color == null)
    {
      color = new Color(Display.getCurrent(), rgb);
      m_colors.put(rgb, color);
    }
    return color;
  }
}
