// Stand-in for android-pdfview's PDFView, which no registry here serves and which renders with
// native code. It counts the pages of the file itself, calls the load and page listeners on the
// main thread, and draws a plain page with "page/count"; it renders no PDF content.
package com.joanzapata.pdfview;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

public class PDFView extends View {

	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int page = 0;
	private int pageCount = 0;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(48);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	/** Counts the page objects of a PDF file. */
	static int countPages(File file) throws IOException {
		Matcher m = PAGE.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
		int count = 0;
		while (m.find()) {
			count++;
		}
		return count;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.LTGRAY);
		int margin = getWidth() / 12;
		paint.setColor(Color.WHITE);
		canvas.drawRect(margin, margin, getWidth() - margin, getHeight() - margin, paint);
		paint.setColor(Color.DKGRAY);
		canvas.drawText(page + "/" + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
	}

	public class Configurator {

		private final File file;
		private OnLoadCompleteListener onLoad;
		private OnPageChangeListener onPageChange;
		private int defaultPage = 1;

		Configurator(File file) {
			this.file = file;
		}

		public Configurator onLoad(OnLoadCompleteListener listener) {
			onLoad = listener;
			return this;
		}

		public Configurator onPageChange(OnPageChangeListener listener) {
			onPageChange = listener;
			return this;
		}

		public Configurator defaultPage(int page) {
			defaultPage = page;
			return this;
		}

		/** Reads the file and reports its page count; throws when it can't be read. */
		public void load() throws IOException {
			final int count = countPages(file);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					pageCount = count;
					page = Math.min(defaultPage, count);
					invalidate();
					if (onLoad != null) {
						onLoad.loadComplete(count);
					}
					if (onPageChange != null) {
						onPageChange.onPageChanged(page, count);
					}
				}
			});
		}
	}
}
