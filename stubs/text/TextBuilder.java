// Stand-in for the unavailable text.TextBuilder library (a chained string builder used for log lines).
package text;

public class TextBuilder {
    private final StringBuilder sb;

    private TextBuilder(Object first) {
        sb = new StringBuilder(String.valueOf(first));
    }

    public static TextBuilder of(Object first) {
        return new TextBuilder(first);
    }

    public TextBuilder append(Object value) {
        sb.append(value);
        return this;
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
