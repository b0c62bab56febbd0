// Stand-in for GalleryFinal's CoreConfig (cn.finalteam.galleryfinal.CoreConfig): keeps the context the picker
// is started from.
package cn.finalteam.galleryfinal;

import android.content.Context;

public class CoreConfig {
    final Context context;

    private CoreConfig(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            this.context = context;
        }

        // an option of the real picker screen
        public Builder a(boolean enabled) {
            return this;
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig(context);
        }
    }
}
