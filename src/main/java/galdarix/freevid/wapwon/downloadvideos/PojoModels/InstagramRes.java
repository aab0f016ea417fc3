/*
 * Gson fills the graphql field by its Java name, since it has no serialized name.
 */
package galdarix.freevid.wapwon.downloadvideos.PojoModels;

/** The post lookup's answer: {"graphql": {"shortcode_media": {...}}}. */
public class InstagramRes {
    private Graphql graphql;

    public Graphql getGraphql() {
        return graphql;
    }
}
