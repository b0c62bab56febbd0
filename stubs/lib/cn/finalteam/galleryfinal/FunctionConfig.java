// Stand-in for GalleryFinal's FunctionConfig (cn.finalteam.galleryfinal.FunctionConfig): options of the real
// picker screen; the count the app asks for goes to GalleryFinal.openGalleryMuti, so nothing is kept here.
package cn.finalteam.galleryfinal;

public class FunctionConfig {
    public static class Builder {
        public Builder b(boolean enabled) {
            return this;
        }

        public Builder a(int size) {
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig();
        }
    }
}
