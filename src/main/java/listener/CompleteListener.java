/*
 * Two callbacks that pass only the chosen list position: one for a filter, one for a sticker.
 */
package listener;

public interface CompleteListener {
    void onFilterSelected(int position);

    void onStickerSelected(int position);
}
