package app.core.editor.entry.request;

/**
 * What to open in the image editor.
 */
public class EditRequest {
    private String imagePath;

    public EditRequest setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public String getImagePath() {
        return imagePath;
    }
}
