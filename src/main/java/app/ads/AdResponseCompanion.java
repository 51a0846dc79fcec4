/*
 * Holds one ad's markup, its width and height, and its view and click tracking links, filled
 * through setters and read back through getters. The fields have no range checks, so zero or
 * negative sizes pass through unchanged. setMarkup folds both null and empty input into null, so a
 * caller needs only a null check on getMarkup() to tell whether there is anything to show.
 * toString prints every field and labels the markup as adm.
 */
package app.ads;

/**
 * Компаньон. Разметка (adm) для показа рекламы.
 */
public final class AdResponseCompanion {
    /**
     * Разметка (adm).
     */
    private String markup;
    /**
     * Размеры рекламы.
     */
    private int width;
    /**
     * Размеры рекламы.
     */
    private int height;
    /**
     * Ссылка для трэкинга просмотра рекламы.
     */
    private String trackerView;
    /**
     * Ссылка для трэкинга нажатий на рекламу.
     */
    private String trackerClick;

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public String getMarkup() {
        return markup;
    }

    public void setTrackerView(String trackerView) {
        this.trackerView = trackerView;
    }

    @Override
    public String toString() {
        return "AdResponseCompanion{" +
                "adm='" + markup + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", trackerView='" + trackerView + '\'' +
                ", trackerClick='" + trackerClick + '\'' +
                '}';
    }

    public String getTrackerView() {
        return trackerView;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Example: setMarkup("") stores null rather than "", so toString then shows adm='null'.
     */
    public void setMarkup(String markup) {
        if (markup == null || markup.isEmpty()) {
            this.markup = null;
            return;
        }
        this.markup = markup;
    }

    public String getTrackerClick() {
        return trackerClick;
    }

    public void setTrackerClick(String trackerClick) {
        this.trackerClick = trackerClick;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
