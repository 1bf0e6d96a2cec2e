// Stand-in for androidx.emoji.text.FontRequestEmojiCompatConfig (androidx.emoji is not served by
// the registry): a config built from a downloadable-font request.
package androidx.emoji.text;

import android.content.Context;

import androidx.core.provider.FontRequest;

public class FontRequestEmojiCompatConfig extends EmojiCompat.Config {
    public FontRequestEmojiCompatConfig(Context context, FontRequest request) {
    }

    @Override
    public FontRequestEmojiCompatConfig registerInitCallback(EmojiCompat.InitCallback initCallback) {
        super.registerInitCallback(initCallback);
        return this;
    }
}
