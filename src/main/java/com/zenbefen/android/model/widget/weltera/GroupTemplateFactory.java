package com.zenbefen.android.model.widget.weltera;

/**
 * Makes group templates of the class their mode asks for.
 */
public final class GroupTemplateFactory {

    private GroupTemplateFactory() {
    }

    /** A copy of the same class, id included. */
    public static GroupTemplate createCopy(GroupTemplate source) {
        try {
            GroupTemplate template = source.getMode().getTemplateClass().getDeclaredConstructor().newInstance();
            template.copy(source);
            template.setId(source.getId());
            return template;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(source.getMode().name(), e);
        }
    }
}
