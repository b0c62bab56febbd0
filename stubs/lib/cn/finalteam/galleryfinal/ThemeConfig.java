// Stand-in for GalleryFinal's ThemeConfig (cn.finalteam.galleryfinal.ThemeConfig): the picker here is the
// system's, so there is no theme to hold.
package cn.finalteam.galleryfinal;

public class ThemeConfig {
    public static class Builder {
        public ThemeConfig build() {
            return new ThemeConfig();
        }
    }
}
