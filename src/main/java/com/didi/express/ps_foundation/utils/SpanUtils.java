/*
 * Builds one SpannableStringBuilder from a chain of text segments, each styled by the setters
 * called while it is pending. The setters only record state in public fields. append, placeholder
 * and build each flush the pending segment through applySpans. The flush appends the text,
 * attaches one span per staged style over that segment's range, and resets the staged style so it
 * does not reach the next segment. Styles must therefore be set after from or append and before
 * the next append. For example, from("ab").bold().append("cd").build() gives "abcd" with bold only
 * on [0,2). build flushes the last segment and returns the accumulated builder.
 */
package com.didi.express.ps_foundation.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.express.ps_foundation.core.PulsarContext;

public class SpanUtils {

    /**
     * Instances are never created; from is the entry point, and the returned Builder holds all
     * state.
     */
    public SpanUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * No span is applied here; the text stays pending until a later append, placeholder or build
     * flushes it.
     */
    public static Builder from(@NonNull CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {

        /**
         * Pending segment, appended on the next flush. A null or empty value appends nothing, but
         * staged spans are still set over the resulting zero-length range.
         */
        public CharSequence text;
        /**
         * Accumulates every flushed segment in call order; build returns this same instance.
         */
        public SpannableStringBuilder spannable;

        /**
         * Covers only the segment pending at the next flush and is cleared there.
         */
        public ClickableSpan clickSpan;

        public String url;

        /**
         * Sentinel meaning "no color staged" for the foreground, background and quote colors. A
         * color equal to it is treated as unset and never applied.
         */
        public int noColor = 0x12000000;
        /**
         * Used for most spans of the pending segment and reset to SPAN_EXCLUSIVE_EXCLUSIVE after
         * every flush, so setSpanFlags affects one segment only; quote and bullet spans ignore it
         * and use 0.
         */
        public int spanFlags;
        @ColorInt
        public int backgroundColor;
        @ColorInt public int quoteColor;
        @ColorInt public int foregroundColor;

        /**
         * -1.0f marks scaleX and relativeSizeRatio as unset; applySpans compares against it
         * exactly and restores it after use.
         */
        public float scaleX;
        public float relativeSizeRatio;
        public RelativeSizeSpan relativeSizeSpan;
        /**
         * Applied only when positive and set back to -1 after the flush.
         */
        public float placeholderSize;
        /**
         * Each has* flag marks its companion values as staged; applySpans clears the flag once the
         * span is attached.
         */
        public boolean hasLeadingMargin;
        public int leadingMarginFirst;
        public int leadingMarginRest;
        public boolean hasBullet;
        public int bulletGapWidth;
        public int bulletColor;
        /**
         * Never reset, and honored only by build, where it strikes through the whole accumulated
         * text rather than one segment.
         */
        public boolean strikethroughAll;
        public boolean strikethrough;
        public boolean underline;
        public boolean superscript;
        public boolean subscript;
        public boolean bold;
        public boolean italic;
        public boolean boldItalic;
        public String fontFamily;
        public Layout.Alignment alignment;
        /**
         * At most one image is attached per flush, chosen in the order bitmap, drawable, uri,
         * drawableRes; any other staged sources stay pending for the next segment.
         */
        public boolean hasBitmap;
        public Bitmap bitmap;
        public boolean hasDrawable;
        public Drawable drawable;
        public boolean hasUri;
        public Uri uri;
        public boolean hasDrawableRes;
        @DrawableRes
        public int drawableRes;
        /**
         * Selects CenterImageSpan over ImageSpan for whichever image source is attached; it is
         * reset only when an image span is actually set.
         */
        public boolean centerImage;
        public boolean hasBlur;
        public float blurRadius;
        public BlurMaskFilter.Blur blurStyle;

        /**
         * Seeds the sentinels that applySpans tests, so a new builder stages nothing but its text.
         */
        public Builder(@NonNull CharSequence text) {
            this.text = text;
            spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            foregroundColor = noColor;
            backgroundColor = noColor;
            quoteColor = noColor;
            relativeSizeRatio = -1.0f;
            scaleX = -1.0f;
            spannable = new SpannableStringBuilder();
        }

        public Builder subscript() {
            subscript = true;
            return this;
        }

        public Builder superscript() {
            superscript = true;
            return this;
        }

        public Builder underline() {
            underline = true;
            return this;
        }

        public Builder setUri(@NonNull Uri uri) {
            this.uri = uri;
            hasUri = true;
            return this;
        }

        public Builder setUriCentered(@NonNull Uri uri, boolean centerImage) {
            this.uri = uri;
            this.centerImage = centerImage;
            hasUri = true;
            return this;
        }

        public Builder setUrl(@NonNull String url) {
            this.url = url;
            return this;
        }

        public Builder setScaleX(float proportion) {
            scaleX = proportion;
            return this;
        }

        public Builder setClickSpan(@NonNull ClickableSpan clickSpan) {
            this.clickSpan = clickSpan;
            return this;
        }

        /**
         * The ratio is staged and then flushed at once, so it sizes the text that was pending
         * before this call. The pending text then becomes empty, so the next flush appends nothing
         * of its own.
         */
        public Builder placeholder(float sizeRatio) {
            placeholderSize = sizeRatio;
            applyPending(PulsarContext.getContext());
            this.text = "";
            return this;
        }

        /**
         * Flushes the previous segment with everything staged so far, then makes text the new
         * pending segment; setters called after this apply to text.
         */
        public Builder append(@NonNull CharSequence text) {
            applyPending(PulsarContext.getContext());
            this.text = text;
            return this;
        }

        /**
         * Flushes the final segment with includeUnspanned true, which is the only path that
         * applies strikethroughAll.
         */
        public SpannableStringBuilder build() {
            applySpans(PulsarContext.getContext(), true);
            return spannable;
        }

        public Builder setDrawable(@NonNull Drawable drawable) {
            this.drawable = drawable;
            hasDrawable = true;
            return this;
        }

        public Builder setDrawableRes(@DrawableRes int drawableRes) {
            this.drawableRes = drawableRes;
            hasDrawableRes = true;
            return this;
        }
        /**
         * Stages the resource and the centering choice together; the resource is used only if no
         * bitmap, drawable or uri is also staged.
         */
        public Builder setDrawableResCentered(@DrawableRes int drawableRes, boolean centered) {
            this.drawableRes = drawableRes;
            centerImage = centered;
            hasDrawableRes = true;
            return this;
        }

        public Builder setBitmap(@NonNull Bitmap bitmap) {
            this.bitmap = bitmap;
            hasBitmap = true;
            return this;
        }

        public Builder setFontFamily(@Nullable String fontFamily) {
            this.fontFamily = fontFamily;
            return this;
        }

        public Builder setAlignment(@Nullable Layout.Alignment alignment) {
            this.alignment = alignment;
            return this;
        }

        public Builder setCenterImage(boolean centerImage) {
            this.centerImage = centerImage;
            return this;
        }

        public Builder setBlur(float radius, BlurMaskFilter.Blur style) {
            blurRadius = radius;
            blurStyle = style;
            hasBlur = true;
            return this;
        }

        public Builder strikethrough() {
            strikethrough = true;
            return this;
        }

        public Builder strikethroughAll() {
            strikethroughAll = true;
            return this;
        }

        public Builder italic() {
            italic = true;
            return this;
        }

        public Builder boldItalic() {
            boldItalic = true;
            return this;
        }

        public Builder bold() {
            bold = true;
            return this;
        }

        public Builder setLeadingMargin(int first, int rest) {
            leadingMarginFirst = first;
            leadingMarginRest = rest;
            hasLeadingMargin = true;
            return this;
        }

        public Builder setBullet(int gapWidth, int color) {
            bulletGapWidth = gapWidth;
            bulletColor = color;
            hasBullet = true;
            return this;
        }

        public Builder setRelativeSize(float proportion) {
            this.relativeSizeRatio = proportion;
            return this;
        }

        public Builder setSpanFlags(int flags) {
            this.spanFlags = flags;
            return this;
        }

        public Builder setBackgroundColor(@ColorInt int color) {
            backgroundColor = color;
            return this;
        }

        public Builder setForegroundColor(@ColorInt int color) {
            foregroundColor = color;
            return this;
        }

        public Builder setQuoteColor(@ColorInt int color) {
            quoteColor = color;
            return this;
        }

        /**
         * Flushes a segment without the whole-text strikethrough, so strikethroughAll waits for
         * build.
         */
        public final void applyPending(Context context) {
            applySpans(context, false);
        }

        /**
         * Appends the pending text and covers [start,end) with each staged span. Example: with
         * "ab" already built and "cd" pending, start is 2 and end is 4.
         */
        public final void applySpans(Context context, @SuppressWarnings("SameParameterValue") boolean includeUnspanned) {
            int start = spannable.length();
            // TextUtils.isEmpty is true for null as well, so a null pending text appends "".
            spannable.append(TextUtils.isEmpty(text) ? "" : text);
            int end = spannable.length();
            if (clickSpan != null) {
                spannable.setSpan(clickSpan, start, end, spanFlags);
                clickSpan = null;
            }
            if (placeholderSize > 0) {
                spannable.setSpan(new RelativeSizeSpan(placeholderSize), start, end, spanFlags);
                placeholderSize = -1;
            }
            if (foregroundColor != noColor) {
                spannable.setSpan(new ForegroundColorSpan(foregroundColor), start, end, spanFlags);
                foregroundColor = noColor;
            }
            if (backgroundColor != noColor) {
                spannable.setSpan(new BackgroundColorSpan(backgroundColor), start, end, spanFlags);
                backgroundColor = noColor;
            }
            if (hasLeadingMargin) {
                spannable.setSpan(new LeadingMarginSpan.Standard(leadingMarginFirst, leadingMarginRest), start, end, spanFlags);
                hasLeadingMargin = false;
            }
            if (quoteColor != noColor) {
                // Quote and bullet spans are set with flags 0 instead of spanFlags.
                spannable.setSpan(new QuoteSpan(quoteColor), start, end, 0);
                quoteColor = noColor;
            }
            if (hasBullet) {
                spannable.setSpan(new BulletSpan(bulletGapWidth, bulletColor), start, end, 0);
                hasBullet = false;
            }
            if (relativeSizeRatio != -1.0f) {
                spannable.setSpan(new RelativeSizeSpan(relativeSizeRatio), start, end, spanFlags);
                relativeSizeRatio = -1.0f;
            }
            if (scaleX != -1.0f) {
                spannable.setSpan(new ScaleXSpan(scaleX), start, end, spanFlags);
                scaleX = -1.0f;
            }
            if (strikethrough) {
                spannable.setSpan(new StrikethroughSpan(), start, end, spanFlags);
                strikethrough = false;
            }
            if (underline) {
                spannable.setSpan(new UnderlineSpan(), start, end, spanFlags);
                underline = false;
            }
            if (superscript) {
                spannable.setSpan(new SuperscriptSpan(), start, end, spanFlags);
                superscript = false;
            }
            if (subscript) {
                spannable.setSpan(new SubscriptSpan(), start, end, spanFlags);
                subscript = false;
            }
            // bold and italic staged together give two separate StyleSpans; boldItalic adds a
            // third span of its own.
            if (bold) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, spanFlags);
                bold = false;
            }
            if (italic) {
                spannable.setSpan(new StyleSpan(Typeface.ITALIC), start, end, spanFlags);
                italic = false;
            }
            if (boldItalic) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, spanFlags);
                boldItalic = false;
            }
            if (fontFamily != null) {
                spannable.setSpan(new TypefaceSpan(fontFamily), start, end, spanFlags);
                fontFamily = null;
            }
            if (alignment != null) {
                spannable.setSpan(new AlignmentSpan.Standard(alignment), start, end, spanFlags);
                alignment = null;
            }
            // Covers [0, length) of everything built so far, including text appended before
            // strikethroughAll was called.
            if (includeUnspanned && strikethroughAll) {
                spannable.setSpan(new StrikethroughSpan(), 0, spannable.length(), spanFlags);
            }
            // With a null context no image is attached and every image field, including a staged
            // Drawable, stays pending.
            if (context != null && (hasBitmap || hasDrawable || hasUri || hasDrawableRes)) {
                if (hasBitmap) {
                    ImageSpan span = centerImage ? new CenterImageSpan(context, bitmap) : new ImageSpan(context, bitmap);
                    spannable.setSpan(span, start, end, spanFlags);
                    bitmap = null;
                    hasBitmap = false;
                } else if (hasDrawable) {
                    ImageSpan span = centerImage ? new CenterImageSpan(drawable) : new ImageSpan(drawable);
                    spannable.setSpan(span, start, end, spanFlags);
                    drawable = null;
                    hasDrawable = false;
                } else if (hasUri) {
                    ImageSpan span = centerImage ? new CenterImageSpan(context, uri) : new ImageSpan(context, uri);
                    spannable.setSpan(span, start, end, spanFlags);
                    uri = null;
                    hasUri = false;
                } else {
                    ImageSpan span = centerImage ? new CenterImageSpan(context, drawableRes) : new ImageSpan(context, drawableRes);
                    spannable.setSpan(span, start, end, spanFlags);
                    drawableRes = 0;
                    hasDrawableRes = false;
                }
                // Cleared only on this path, so a centering choice made without an image source
                // carries over to later segments.
                centerImage = false;
            }
            if (url != null) {
                spannable.setSpan(new URLSpan(url), start, end, spanFlags);
                url = null;
            }
            if (hasBlur) {
                spannable.setSpan(new MaskFilterSpan(new BlurMaskFilter(blurRadius, blurStyle)), start, end, spanFlags);
                hasBlur = false;
            }
            // Restores the default so custom flags from setSpanFlags do not leak into the next
            // segment.
            spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        }
    }
}
