/*
 * Copies two bundled asset files, a shared text model and one speech model chosen by voice type,
 * into the app's private files directory and keeps their absolute paths for the synthesizer. Each
 * copy is written to a temporary file that is renamed into place afterwards, so the final name
 * only appears once a copy has finished.
 */
package com.example.sdtz.smapull.types;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 离线音库：把 assets 中的文本模型和发音人模型复制到应用目录，给出文件路径
 */
public class ModelFiles {
    private String textModelFile;
    private String speechModelFile;

    public ModelFiles(Context context, String voiceType) throws IOException {
        textModelFile = copyAsset(context, "bd_etts_text.dat");
        // voiceType is lower-cased to build the asset name; for example "F" gives
        // bd_etts_speech_f.dat. A null voiceType throws NullPointerException here.
        speechModelFile = copyAsset(context, "bd_etts_speech_" + voiceType.toLowerCase() + ".dat");
    }

    private static String copyAsset(Context context, String name) throws IOException {
        File file = new File(context.getFilesDir(), name);
        // A file that is already present is returned as is and never copied again, even if the
        // bundled asset differs.
        if (!file.exists()) {
            File tmp = new File(context.getFilesDir(), name + ".tmp");
            InputStream in = context.getAssets().open(name);
            try {
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            // If the rename fails, the temporary file stays behind and the constructor fails with
            // IOException.
            if (!tmp.renameTo(file)) {
                throw new IOException("Cannot rename " + tmp + " to " + file);
            }
        }
        return file.getAbsolutePath();
    }

    public String getTextModelFile() {
        return textModelFile;
    }

    public String getSpeechModelFile() {
        return speechModelFile;
    }
}
