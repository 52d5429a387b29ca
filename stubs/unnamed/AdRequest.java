// Stand-in for the AdMob ad request (ads are not rebuilt here): it carries nothing.
package unnamed;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
