package renbevel.com.renbevel;

import android.content.res.AssetFileDescriptor;
import android.graphics.ImageDecoder;

import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/** Host fill-in for every run (robolectric.properties): Robolectric's legacy graphics can't decode a file descriptor (ImageView.setImageURI); this decodes its bytes. */
@Implements(ImageDecoder.class)
public class ImageFiles extends ShadowImageDecoder {
    @Implementation
    protected static ImageDecoder createFromAssetFileDescriptor(AssetFileDescriptor file, boolean preferAnimation,
                                                                 ImageDecoder.Source source) throws IOException {
        byte[] bytes = new FileInputStream(file.getFileDescriptor()).readAllBytes();
        return ImageDecoder_nCreateByteArray(bytes, 0, bytes.length, source);
    }
}
