// Stand-in for the PdfView class of the com.webviewtopdf library, which is not served here. The
// library prints a WebView through its print adapter into a PDF file; under Robolectric neither
// PdfDocument nor WebView.createPrintDocumentAdapter works, so this stand-in writes a valid
// one-page PDF itself that carries the page's title and URL as text.
package com.webviewtopdf;

import android.app.Activity;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class PdfView {

    public interface Callback {
        void success(String path);

        void failure();
    }

    /** Writes directory/fileName and reports its absolute path, or failure() when it can't be written. */
    public static void createWebPrintJob(Activity activity, WebView webView, File directory, String fileName,
                                         Callback callback) {
        File file = new File(directory, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(onePagePdf(String.valueOf(webView.getTitle()), String.valueOf(webView.getUrl())));
        } catch (IOException e) {
            callback.failure();
            return;
        }
        callback.success(file.getAbsolutePath());
    }

    /** A Letter page in Helvetica, one line of text each. Characters outside Latin-1 become '?'. */
    static byte[] onePagePdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 72 740 Td 18 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                    .append(") '");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792]"
                        + " /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        // Latin-1 keeps one byte per character, so string lengths are the byte offsets.
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xrefOffset = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xrefOffset).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
