package belviRel.zncjmoa;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends OaTest {

	@Test
	public void pdfShowsItsPageCount() throws Exception {
		login("u-zhang");
		File dir = new File(Environment.getExternalStorageDirectory(), "moa");
		dir.mkdirs();
		Files.write(new File(dir, "校历.pdf").toPath(), ("%PDF-1.4\n1 0 obj <</Type /Pages /Count 3>> endobj\n"
				+ "2 0 obj <</Type /Page>> endobj\n3 0 obj <</Type/Page>> endobj\n4 0 obj <</Type /Page /Parent 1 0 R>> endobj\n")
				.getBytes("ISO-8859-1"));
		Read_PDFView pdf = Robolectric.buildActivity(Read_PDFView.class, new Intent().putExtra("WJBT", "校历.pdf"))
				.setup().get();
		TextView info = pdf.findViewById(R.id.pageInfo);
		waitFor(() -> info.getText().toString().equals("1/3"));
		assertEquals(View.GONE, pdf.findViewById(R.id.loading).getVisibility());
	}
}
