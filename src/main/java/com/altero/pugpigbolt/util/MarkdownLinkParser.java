/*
 * Turns text containing markdown-style links into a Spanned whose link texts open their URLs
 * through App.handleDeepLink when tapped.
 */
package com.altero.pugpigbolt.util;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.altero.pugpigbolt.App;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarkdownLinkParser {
    public enum LinkBehaviour { app_reset_stack }

    /**
     * Group 1 is the text between brackets, group 2 the URL between parentheses; neither may
     * contain its own closing delimiter, so nested brackets aren't matched.
     */
    private static final Pattern LINK = Pattern.compile("\\[([^\\]]*)\\]\\(([^)]*)\\)");

    /**
     * Turns each markdown link [text](url) into its text, clickable in linkColour, that opens the
     * url through App.handleDeepLink.
     */
    public static Spanned spannedStringFromMarkdownString(Activity activity, App.DeepLinkSource source, String markdown, LinkBehaviour behaviour, int linkColour) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        Matcher link = LINK.matcher(markdown);
        int end = 0;
        // Example: "Read [terms](u) now" appends "Read ", then "terms" with a span over it, and
        // the final append adds " now".
        while (link.find()) {
            // Copies the plain text between the previous match and this one, so text outside links
            // stays in order.
            text.append(markdown, end, link.start());
            int start = text.length();
            text.append(link.group(1));
            Uri uri = Uri.parse(link.group(2));
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    App.handleDeepLink(activity, uri, source, behaviour == LinkBehaviour.app_reset_stack);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    paint.setColor(linkColour);
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            end = link.end();
        }
        // Adds the tail after the last link, or the whole string when no link matched.
        return text.append(markdown, end, markdown.length());
    }
}
