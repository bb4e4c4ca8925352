package fr.inria.semtags.edit.onto;

/**
 * Header attributes of an ontology file shared by addOntology and modifyOntology; null means the
 * attribute was not given.
 */
public abstract class AbstractAddOrModifyOntoTag extends EditOntoTag {

    /**
     * All five fields stay null when their attribute is not given, so a subclass must treat null
     * as "not given" and not as an empty value.
     */
    protected String base;
    protected String graph;
    protected String label;
    protected String comment;
    protected String version;

    public void setBase(String base) {
        this.base = base;
    }

    public void setGraph(String graph) {
        this.graph = graph;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
