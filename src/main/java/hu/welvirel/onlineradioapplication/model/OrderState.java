package hu.welvirel.onlineradioapplication.model;

/**
 * The station list's sort order. The declaration order is the number that is saved to
 * .defaultOrderBy and sent to the server, so it must not change. toString is the label of the
 * sort dialog.
 */
public enum OrderState {
    DEFAULT("Default"),
    LETTER_ASC("Name A-Z"),
    LETTER_DESC("Name Z-A"),
    POP_ASC("Most listeners first"),
    POP_DESC("Fewest listeners first");

    private final String label;

    OrderState(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
