// Stand-in for the PDF viewer library (not served by any registry here; the real one renders with
// native pdfium, which cannot load on the JVM). A plain view that checks the file and shows its name;
// it renders no pages. Only the members the app calls.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public class PDFView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private File loadedFile;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(40);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        if (loadedFile != null) {
            canvas.drawText(loadedFile.getName(), 20, 60, paint);
        }
    }

    public class Configurator {
        private final File file;
        private OnErrorListener onErrorListener;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enable) { return this; }

        public Configurator swipeHorizontal(boolean horizontal) { return this; }

        public Configurator enableDoubletap(boolean enable) { return this; }

        public Configurator defaultPage(int page) { return this; }

        public Configurator password(String password) { return this; }

        public Configurator spacing(int spacing) { return this; }

        public Configurator onError(OnErrorListener listener) {
            this.onErrorListener = listener;
            return this;
        }

        public void load() {
            loadedFile = null;
            byte[] header = new byte[4];
            try (FileInputStream in = new FileInputStream(file)) {
                if (in.read(header) != 4 || !Arrays.equals(header, "%PDF".getBytes("US-ASCII"))) {
                    throw new IOException("File is not a PDF: " + file);
                }
                loadedFile = file;
            } catch (IOException e) {
                if (onErrorListener != null) {
                    onErrorListener.onError(e);
                }
            }
            invalidate();
        }
    }
}
