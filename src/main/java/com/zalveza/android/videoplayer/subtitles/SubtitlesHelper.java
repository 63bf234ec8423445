/*
 * Loads subtitle text for several languages, parses it into timed cues and shows the cue for a
 * given playback position in one TextView. load reads each linked subtitle from a file or
 * downloads it, and passes the text to parse. parse stores the cues in two parallel lists per
 * lowercased language code, so start/end pair i in mTimes matches text i in mTexts. select picks
 * the language, and update is then called repeatedly with the current position. load must finish
 * before select can find the language, because select falls back to null when no cues exist for
 * the code.
 */
package com.zalveza.android.videoplayer.subtitles;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.zalveza.android.api.models.asset.ModelSubtitle;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.videoplayer.interfaces.ISubtitleReadyCallBack;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

/**
 * Subtitle engine of the player: loads the cue files of one audio (online through
 * ApiDataManager.downloadSubtitle, offline from the downloaded local file), parses SRT/WebVTT cues,
 * and shows the cue of the selected language for the playback position in a TextView.
 */
public class SubtitlesHelper {

    /**
     * Text sizes in sp units that the constructor applies to the TextView.
     */
    public enum SubtitleFontSize {
        SMALL(14), MEDIUM(18), LARGE(22);

        final int sp;

        SubtitleFontSize(int sp) {
            this.sp = sp;
        }
    }

    /**
     * Groups 1 to 4 hold the start time (optional hours, minutes, seconds, milliseconds) and
     * groups 5 to 8 hold the end time. Either a comma or a dot may separate seconds from
     * milliseconds, so SRT and WebVTT timings both match.
     */
    private static final Pattern TIMING = Pattern.compile(
            "(?:(\\d+):)?(\\d{1,2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(?:(\\d+):)?(\\d{1,2}):(\\d{2})[,.](\\d{3})");

    private final TextView mTextView;
    /**
     * Keyed by lowercased language code; each long[] holds {startMs, endMs} for the cue at the
     * same index in mTexts.
     */
    private final Map<String, List<long[]>> mTimes = new HashMap<>();
    private final Map<String, List<String>> mTexts = new HashMap<>();
    private String mSelectedIso;

    public SubtitlesHelper(TextView textView, SubtitleFontSize size) {
        mTextView = textView;
        // A null size falls back to MEDIUM, which is 18sp.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (size != null ? size : SubtitleFontSize.MEDIUM).sp);
    }

    /**
     * Loads every subtitle that has a link; calls back once all of them were tried.
     */
    public void load(Context context, List<ModelSubtitle> subtitles, boolean isLocal, final ISubtitleReadyCallBack ready) {
        // Entries that are null, have no link or an empty link, or have no language are skipped
        // and never counted.
        final List<ModelSubtitle> withLink = new ArrayList<>();
        for (ModelSubtitle s : subtitles) {
            if (s != null && s.getLink() != null && !s.getLink().isEmpty() && s.getLanguage() != null) {
                withLink.add(s);
            }
        }
        // One-element array so the anonymous callbacks can decrement the shared counter; ready
        // fires when it reaches zero.
        final int[] left = {withLink.size()};
        if (withLink.isEmpty()) {
            ready.onCallBack(this);
            return;
        }
        for (final ModelSubtitle s : withLink) {
            if (isLocal) {
                try {
                    File f = new File(s.getLink());
                    byte[] bytes = new byte[(int) f.length()];
                    java.io.FileInputStream in = new java.io.FileInputStream(f);
                    try {
                        int off = 0;
                        // read may return fewer bytes than asked for, so the loop continues until
                        // the buffer is full or read returns 0 or -1.
                        for (int n; off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0; ) off += n;
                    } finally {
                        in.close();
                    }
                    parse(s.getLanguage(), new String(bytes, Charset.forName("UTF-8")));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The countdown runs even after an IOException, so one unreadable file does not
                // block the ready callback.
                if (--left[0] == 0) ready.onCallBack(this);
            } else {
                ApiDataManager.getInstance().downloadSubtitle(s.getLink(), context, new ICallBack() {
                    @Override
                    public void onCallBack(Object ref, Object data, Object action) {
                        try {
                            // Only a ResponseBody is parsed; any other data, including null, still
                            // counts down below.
                            if (data instanceof ResponseBody) parse(s.getLanguage(), ((ResponseBody) data).string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (--left[0] == 0) ready.onCallBack(SubtitlesHelper.this);
                    }
                });
            }
        }
    }

    /**
     * Parses SRT or WebVTT text: each cue is a timing line followed by text lines up to a blank line.
     */
    public void parse(String iso, String content) {
        List<long[]> times = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        // Removing carriage returns first lets CRLF files split into lines like LF files.
        String[] lines = content.replace("\r", "").split("\n");
        for (int i = 0; i < lines.length; i++) {
            Matcher m = TIMING.matcher(lines[i]);
            // Lines that do not match the timing pattern, such as SRT index numbers or a WEBVTT
            // header, are skipped.
            if (!m.find()) continue;
            StringBuilder text = new StringBuilder();
            // Consumes the following non-blank lines as the cue text, joined with newlines. The
            // outer loop then resumes after the last consumed line.
            while (i + 1 < lines.length && !lines[i + 1].trim().isEmpty()) {
                if (text.length() > 0) text.append('\n');
                text.append(lines[++i].trim());
            }
            times.add(new long[]{millis(m, 1), millis(m, 5)});
            // Strips markup tags, for example "<i>Hi</i>" becomes "Hi".
            texts.add(text.toString().replaceAll("<[^>]*>", ""));
        }
        // Parsing the same language again replaces its earlier cues.
        mTimes.put(iso.toLowerCase(), times);
        mTexts.put(iso.toLowerCase(), texts);
    }

    /**
     * g is the first group of a start or end timing (1 or 5). Example: "01:02:03,456" gives
     * ((1*60+2)*60+3)*1000+456 = 3723456. "02:03.456" has no hours group, so h is 0 and the result
     * is 123456.
     */
    private static long millis(Matcher m, int g) {
        long h = m.group(g) == null ? 0 : Long.parseLong(m.group(g));
        return ((h * 60 + Long.parseLong(m.group(g + 1))) * 60 + Long.parseLong(m.group(g + 2))) * 1000 + Long.parseLong(m.group(g + 3));
    }

    /**
     * Chooses the cues by ISO code; an unknown code or "None" turns subtitles off.
     */
    public void select(String iso) {
        mSelectedIso = iso == null ? null : iso.toLowerCase();
        // A code with no parsed cues leaves mSelectedIso null, so update shows empty text.
        if (!mTimes.containsKey(mSelectedIso)) mSelectedIso = null;
        // -1 is below every cue start, so this clears the text until the next update with a real
        // position.
        update(-1);
    }

    /**
     * Shows the cue that covers the position (ms), or nothing.
     */
    public void update(long positionMs) {
        String text = "";
        List<long[]> times = mSelectedIso == null ? null : mTimes.get(mSelectedIso);
        if (times != null) {
            // Linear scan, with both ends inclusive. The first matching cue wins when cues
            // overlap.
            for (int i = 0; i < times.size(); i++) {
                if (positionMs >= times.get(i)[0] && positionMs <= times.get(i)[1]) {
                    text = mTexts.get(mSelectedIso).get(i);
                    break;
                }
            }
        }
        // The TextView is only written when the text changes, so frequent calls with the same cue
        // leave it as it is.
        if (!text.contentEquals(mTextView.getText())) mTextView.setText(text);
    }
}
