package com.hp.diandudatongbu;

import android.media.MediaRecorder;
import java.io.FileOutputStream;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The host's microphone hears silence: a recording writes its output file as the device's recorder
 * does, an AMR file of silent (no-data) frames. Robolectric's own recorder writes no file.
 */
@Implements(MediaRecorder.class)
public class ShadowSilentMediaRecorder extends ShadowMediaRecorder {
	@Override
	@Implementation
	protected void start() {
		super.start();
		if (getOutputPath() != null) {
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write("#!AMR\n".getBytes());
				out.write(new byte[] { 0x7C, 0x7C, 0x7C, 0x7C, 0x7C, 0x7C, 0x7C, 0x7C, 0x7C, 0x7C });
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
