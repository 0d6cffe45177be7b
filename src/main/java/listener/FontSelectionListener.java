/*
 * Two callbacks that pass only the chosen list position: one for a font, one for a texture.
 */
package listener;

public interface FontSelectionListener {
    void onFontSelected(int position);

    void onTextureSelected(int position);
}
