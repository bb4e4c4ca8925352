package fr.inria.semcore.xml.namespace;

import java.util.HashMap;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

/**
 * A basic NamespaceContext implementation which use a HashMap to store a referentiel of namespaces and theirs self appellation (ie prefix).
 * 
 */
public class NamespaceContextImpl implements NamespaceContext {

    private HashMap<String, String> namespaces;

    /**
     * Construct the context with a set of prefix/namespaceURI couple
     * @param used the set of prefix/namespaceURI couple
     */
    public NamespaceContextImpl(HashMap<String, String> used) {
        // The map is kept by reference, so later changes by the caller are visible here.
        namespaces = used;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getNamespaceURI(String prefix) {
        if ((namespaces != null) && (namespaces.containsKey(prefix))) {
            return namespaces.get(prefix);
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPrefix(String uri) {
        // Reverse lookup is a linear scan. With several prefixes bound to the same uri, which one
        // is returned depends on HashMap order.
        if ((namespaces != null) && (namespaces.containsValue(uri))) {
            for (String current : namespaces.keySet()) {
                // This throws NullPointerException if a prefix is mapped to a null uri.
                if (namespaces.get(current).equals(uri)) {
                    return current;
                }
            }
        }
        return null;
    }

    @Override
    public Iterator getPrefixes(String uri) {
        return null;
    }
}
