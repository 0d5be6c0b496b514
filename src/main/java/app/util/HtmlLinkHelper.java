/*
 * Turns an HTML string into styled text whose links call back into the app through a listener.
 * buildClickableHtml parses the HTML, strips all spans and puts back one ClickableSpan and one
 * ForegroundColorSpan for each link. setClickableHtml hands the result, with a keyword pattern and
 * colour, to the MyColTextView and refreshes it.
 */
package app.util;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norviza.clubprogram.widget.MyColTextView;

public class HtmlLinkHelper {

    public interface LinkClickListener {
        void onLinkClick(String url);
    }

    public static void setClickableHtml(MyColTextView tv_msg, String str, SparseBooleanArray pattern, int keyWordColor,
                                        LinkClickListener listener) {
        tv_msg.setContent( buildClickableHtml(tv_msg.getTv(), str, listener), pattern, keyWordColor);
        tv_msg.refresh();
    }

    private static Spanned buildClickableHtml(TextView textView, String str, LinkClickListener listener) {
        // Newlines become <br /> first, because Html.fromHtml treats raw line breaks as ordinary
        // whitespace.
        Spanned sequence = Html.fromHtml(str.replace("\n", "<br />"));
        URLSpan[] urls = sequence.getSpans(0, str.length(), URLSpan.class);
        SpannableStringBuilder builder = new SpannableStringBuilder(sequence);
        // Clearing drops every span from fromHtml, including bold and other styling, so only the
        // link spans added below remain. Positions still come from sequence, whose text matches
        // the builder's.
        builder.clearSpans();
        for (URLSpan span : urls) {
            final String url = span.getURL();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    listener.onLinkClick(url);
                }
            };
            builder.setSpan(clickableSpan, sequence.getSpanStart(span), sequence.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Sets each link's text to the view's current text colour, in place of the link
            // colour.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textView.getCurrentTextColor());
            builder.setSpan(foregroundColorSpan, sequence.getSpanStart(span), sequence.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

}
