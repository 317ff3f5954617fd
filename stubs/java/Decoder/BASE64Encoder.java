// Stand-in for the "Decoder.BASE64Encoder" codec class: the app only constructs it (the encoding itself
// is done with android.util.Base64), so only the constructor is here.
package Decoder;

/**
 * Base64 encoder.
 */
public class BASE64Encoder {

    public BASE64Encoder() {
    }
}
