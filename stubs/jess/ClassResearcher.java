// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

/** Finds what a class offers to templates made from it. */
public interface ClassResearcher {

    /** A bean property or a public field: its name, slot type and whether it holds an array. */
    public static class Property {

        private final String m_name;
        private final boolean m_array;

        public Property(String name, String type, boolean array) {
            m_name = name;
            m_array = array;
        }

        public String getName() {
            return m_name;
        }

        public boolean isArray() {
            return m_array;
        }
    }

    Property[] getBeanProperties(String className) throws JessException;

    Property[] getPublicInstanceFields(String className) throws JessException;

    String resolveClassName(String className) throws ClassNotFoundException;
}
