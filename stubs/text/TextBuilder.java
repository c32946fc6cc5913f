// Stand-in for text.TextBuilder (a small string-building library not on Maven Central), which can't be had here.
package text;

public final class TextBuilder {
    private final StringBuilder builder = new StringBuilder();

    public static TextBuilder of(Object value) {
        return new TextBuilder().append(value);
    }

    public TextBuilder append(Object value) {
        builder.append(value);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
