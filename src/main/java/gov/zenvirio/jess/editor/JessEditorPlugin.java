package gov.zenvirio.jess.editor;

import gov.zenvirio.jess.editor.outline.OutlineSelectionMediator;
import gov.zenvirio.jess.editor.templates.JessContextType;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.text.templates.ContextTypeRegistry;
import org.eclipse.jface.text.templates.persistence.TemplateStore;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.editors.text.TextEditorPreferenceConstants;
import org.eclipse.ui.editors.text.templates.ContributionContextTypeRegistry;
import org.eclipse.ui.editors.text.templates.ContributionTemplateStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class JessEditorPlugin extends AbstractUIPlugin {

  /**
   * Partition segments that contain elements that represent
   * selections in the text editor.
   */
  public final static String SELECTION = "gov.zenvirio.jess.editor.selection";
  public final static String TEMPLATE = "gov.zenvirio.jess.editor.template";

  //The shared instance.
  private static JessEditorPlugin s_plugin;
  private ITokenManager           m_tokenManager;
  /**
   * Keys are icon file names with their extension. The plugin owns every cached image and disposes
   * it in stop, so callers must not dispose what getImage returns.
   */
  private Map                     m_imageCache = new HashMap();
  private ContributionTemplateStore m_templateStore;
  private ContributionContextTypeRegistry m_contextTypeRegistry;
  private OutlineSelectionMediator m_outlineSelectionMediator;

  /**
   * Preference key for comment color.
   */
  public final static String PREF_COMMENT_COLOR = "jess_comment_color";
  /**
   * Preference key for string color.
   */
  public final static String PREF_STRING_COLOR = "jess_string_color";
  /**
   * Preference key for variable color.
   */
  public final static String PREF_VARIABLE_COLOR = "jess_variable_color";
  /**
   * Preference key for keyword color.
   */
  public final static String PREF_KEYWORD_COLOR = "jess_keyword_color";
  /**
   * Preference key for symbol color.
   */
  public final static String PREF_SYMBOL_COLOR = "jess_symbol_color";
  /**
   * Preference key for constant color.
   */
  public final static String PREF_CONSTANT_COLOR = "jess_constant_color";
  /**
   * Preference key for current line color.
   */
  public final static String PREF_CURRENT_LINE_COLOR = "currentLineColor";
  /**
   * Preference key for whether the editor starts folded.
   */
  public final static String PREF_START_FOLDED = "jess_start_folded";

  /** Preference key for the number of spaces per indent */
  public final static String PREF_INDENTATION = "jess_indentation_width";

  /**
   * Preference key for the last used id of a template.
   */
  public final static String PREF_TEMPLATE_KEY = 
    "gov.zenvirio.jess.editor.template.key";

  /** An error code attribute that can be associated with an error marker. */
  public static final String ATTR_ERROR_CODE = "gov.zenvirio.jess.editor.errorCode";
	
  private static final String ICON_PATH = "icons/";

  /*
   * The constructor.
   */
  public JessEditorPlugin() {
    super();
    // The platform creates this instance, so getDefault and the static log methods return null or
    // fail if called before that.
    s_plugin = this;
  }

  /**
   * Returns the shared instance.
   */
  public static JessEditorPlugin getDefault() {
    return s_plugin;
  }

  /**
   * Initializes the default preference values.
   */
  protected void initializeDefaultPluginPreferences() {
    IPreferenceStore store = getPreferenceStore();
    // The text editor defaults are set first so that the defaults written next win for keys both
    // set, such as foreground and background color.
    TextEditorPreferenceConstants.initializeDefaultValues(store);
    initializePreferences(store);
  }

  /**
   * Setup some default color preferences.
   */
  static void initializePreferences(IPreferenceStore store) {
    // Colors are stored as strings, e.g. RGB(63, 127, 95) is stored as "63,127,95", and must be
    // read back with StringConverter.
    store.setDefault(PREF_COMMENT_COLOR,      
                     StringConverter.asString(new RGB(63, 127, 95)));
    store.setDefault(PREF_STRING_COLOR,       
                     StringConverter.asString(new RGB(170, 100, 0)));
    store.setDefault(PREF_VARIABLE_COLOR,     
                     StringConverter.asString(new RGB(160, 153, 0)));
    store.setDefault(PREF_KEYWORD_COLOR,     
                     StringConverter.asString(new RGB(0, 24, 221)));
    store.setDefault(PREF_SYMBOL_COLOR,     
                     StringConverter.asString(new RGB(255, 0, 34)));
    store.setDefault(PREF_CONSTANT_COLOR,     
                     StringConverter.asString(new RGB(0, 255, 10)));
    store.setDefault(AbstractTextEditor.PREFERENCE_COLOR_FOREGROUND,      
                     StringConverter.asString(new RGB(0, 0, 0)));
    store.setDefault(AbstractTextEditor.PREFERENCE_COLOR_BACKGROUND,      
                     StringConverter.asString(new RGB(255, 255, 255)));
    store.setDefault(PREF_CURRENT_LINE_COLOR, 
                     StringConverter.asString(new RGB(220, 220, 220)));
    // Numbers and flags are also stored as strings, here "4" and "true".
    store.setDefault(PREF_INDENTATION, String.valueOf(4));
    store.setDefault(PREF_START_FOLDED, String.valueOf(true));
  }

  /**
   * This method is called upon plug-in startup.
   */
  public void start(BundleContext context) throws Exception {
    super.start(context);
    // Created after super.start so the preference store it reads is available; stop disposes it.
    m_tokenManager = new TokenManager(getPreferenceStore());
  }

  /**
   * This method is called when the plug-in is stopped
   */
  public void stop(BundleContext context) throws Exception {
    // The finally ensures super.stop still runs if disposing the token manager or an image throws.
    try {
      m_tokenManager.dispose();
      for (Iterator iter = m_imageCache.values().iterator(); iter.hasNext();) {
        Image element = (Image) iter.next();
        element.dispose();
      }
      // Cleared so getImage never returns an image that has already been disposed.
      m_imageCache.clear();
    } finally {
      super.stop(context);
    }
  }

  /**
   * Get our token management tool.
   */
  public ITokenManager getTokenManager() {
    return m_tokenManager;
  }

  /**
   * Created lazily on first use. If loading fails, the error is logged and the store is still
   * returned and kept, so loading is not retried.
   */
  public TemplateStore getTemplateStore() {
    if (m_templateStore == null) {
      // PREF_TEMPLATE_KEY is the preference key under which the store keeps its templates.
      m_templateStore = new ContributionTemplateStore(
          getContextTypeRegistry(), 
          getPreferenceStore(),
          PREF_TEMPLATE_KEY);
      try {
        m_templateStore.load();
      } catch (IOException e) {
        log(e);
      }
    }
    return m_templateStore;
  }

  public ContextTypeRegistry getContextTypeRegistry() {
    if (m_contextTypeRegistry == null) {
      m_contextTypeRegistry = new ContributionContextTypeRegistry();
      // Only this one context type id is registered.
      m_contextTypeRegistry.addContextType(JessContextType.JESS_CONTEXT_TYPE);
    }
    return m_contextTypeRegistry;
  }


  /**
   * Logs an error status under this plugin's symbolic name with code 0.
   */
  public static void log(Throwable t) {
    ILog log = getDefault().getLog();
    IStatus status = new Status(
        IStatus.ERROR,  
        getDefault().getBundle().getSymbolicName(),
        0, 
        getErrorMessage(t), 
        t);
    log.log(status);
  }
  
  private static String getErrorMessage(Throwable t) {
    // Falls back to the class name so the status message is never null.
    return t.getMessage() == null ? t.getClass().getName() : t.getMessage();
  }

  public static void logMessage(String message) {
    ILog log = getDefault().getLog();
    IStatus status = new Status(
        IStatus.INFO,
        getDefault().getBundle().getSymbolicName(),
        0,
        message,
        null);
    log.log(status);
  }


  /**
   * Synchronized so concurrent first callers all get the same mediator.
   */
  public synchronized OutlineSelectionMediator getOutlineSelectionMediator() {
    if (m_outlineSelectionMediator == null) {
      m_outlineSelectionMediator = new OutlineSelectionMediator();
    }
    return m_outlineSelectionMediator;
  }
    
  
  /**
   * Get a file located within the plug-in's icons directory, specified
   * by 'file'.  
   */
  public Image getImage(String file) {

    // A name without a dot gets ".gif" appended, so "rule" becomes "rule.gif" while "rule.png" is
    // unchanged. Because the cache key is the completed name, "rule" and "rule.gif" share one
    // image.
    if (file.indexOf('.') == -1) {
      file = file + ".gif";
    }
    
    Image image = (Image) m_imageCache.get(file);
    if (image == null) {

      // the path is relative to the plug-in's root directory.
      Path iconPath = new Path(ICON_PATH + file);
      // The path is resolved relative to the plug-in root, so the file must sit under icons/.
      URL url = getDefault().find(iconPath);
 
      ImageDescriptor desc = ImageDescriptor.createFromURL(url);
      image = desc.createImage();
      m_imageCache.put(file, image);
    }
    return image;
  
  }  
}
