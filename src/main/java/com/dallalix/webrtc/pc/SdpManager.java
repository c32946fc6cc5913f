package com.dallalix.webrtc.pc;

import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtc.pc.inter.PeerConnectionParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SDP edits made before a description is set: put a codec first in its m= line, and give a codec
 * a start bitrate.
 */
public class SdpManager {

    private static final String VIDEO_CODEC_VP8 = "VP8";
    private static final String VIDEO_CODEC_VP9 = "VP9";
    private static final String VIDEO_CODEC_H264 = "H264";
    private static final String VIDEO_CODEC_PARAM_START_BITRATE = "x-google-start-bitrate";
    private static final String AUDIO_CODEC_PARAM_BITRATE = "maxaveragebitrate";

    private SdpManager() {
    }

    /** The rtpmap name of the session's video codec: "H264 Baseline" and "H264 High" are H264. */
    public static String getSdpVideoCodecName(PeerConnectionParameters parameters) {
        String codec = parameters == null ? null : parameters.videoCodec;
        if (codec == null) {
            return VIDEO_CODEC_H264;
        }
        if (codec.startsWith(VIDEO_CODEC_VP8)) {
            return VIDEO_CODEC_VP8;
        }
        if (codec.startsWith(VIDEO_CODEC_VP9)) {
            return VIDEO_CODEC_VP9;
        }
        return VIDEO_CODEC_H264;
    }

    /**
     * Moves the payload types of codec to the front of the audio (isAudio) or video m= line. The
     * SDP comes back unchanged when it has no such line or codec.
     */
    public static String preferCodec(String sdpDescription, String codec, boolean isAudio) {
        final String[] lines = sdpDescription.split("\r\n");
        final String media = isAudio ? "m=audio " : "m=video ";
        int mLineIndex = -1;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith(media)) {
                mLineIndex = i;
                break;
            }
        }
        if (mLineIndex == -1) {
            Log4jUtils.getInstance().warn("No " + media + "line, so can't prefer " + codec);
            return sdpDescription;
        }
        final List<String> codecPayloadTypes = new ArrayList<>();
        final Pattern codecPattern = Pattern.compile("^a=rtpmap:(\\d+) " + Pattern.quote(codec) + "(/\\d+)+[\r]?$");
        for (String line : lines) {
            Matcher m = codecPattern.matcher(line);
            if (m.matches()) {
                codecPayloadTypes.add(m.group(1));
            }
        }
        if (codecPayloadTypes.isEmpty()) {
            Log4jUtils.getInstance().warn("No payload types with name " + codec);
            return sdpDescription;
        }
        final List<String> parts = Arrays.asList(lines[mLineIndex].split(" "));
        if (parts.size() <= 3) {
            Log4jUtils.getInstance().error("Wrong SDP media description format: " + lines[mLineIndex]);
            return sdpDescription;
        }
        List<String> rest = new ArrayList<>(parts.subList(3, parts.size()));
        rest.removeAll(codecPayloadTypes);
        List<String> newParts = new ArrayList<>(parts.subList(0, 3));
        newParts.addAll(codecPayloadTypes);
        newParts.addAll(rest);
        lines[mLineIndex] = String.join(" ", newParts);
        return String.join("\r\n", lines) + "\r\n";
    }

    /**
     * Gives the codec a start bitrate in kbps: x-google-start-bitrate for video, maxaveragebitrate
     * (bps) for audio. An existing a=fmtp line of the codec gets the parameter added; otherwise a
     * new a=fmtp line follows its a=rtpmap line.
     */
    public static String setStartBitrate(String codec, boolean isVideoCodec, String sdpDescription, int bitrateKbps) {
        String[] lines = sdpDescription.split("\r\n");
        String codecRtpMap = null;
        int rtpmapLineIndex = -1;
        Pattern codecPattern = Pattern.compile("^a=rtpmap:(\\d+) " + Pattern.quote(codec) + "(/\\d+)+[\r]?$");
        for (int i = 0; i < lines.length; i++) {
            Matcher m = codecPattern.matcher(lines[i]);
            if (m.matches()) {
                codecRtpMap = m.group(1);
                rtpmapLineIndex = i;
                break;
            }
        }
        if (codecRtpMap == null) {
            Log4jUtils.getInstance().warn("No rtpmap for " + codec + " codec");
            return sdpDescription;
        }
        String param = isVideoCodec ? VIDEO_CODEC_PARAM_START_BITRATE + "=" + bitrateKbps
                : AUDIO_CODEC_PARAM_BITRATE + "=" + (bitrateKbps * 1000);
        StringBuilder out = new StringBuilder();
        boolean done = false;
        for (int i = 0; i < lines.length; i++) {
            if (!done && lines[i].startsWith("a=fmtp:" + codecRtpMap + " ")) {
                out.append(lines[i]).append("; ").append(param).append("\r\n");
                done = true;
                continue;
            }
            out.append(lines[i]).append("\r\n");
            if (i == rtpmapLineIndex && !hasFmtp(lines, codecRtpMap)) {
                out.append("a=fmtp:").append(codecRtpMap).append(' ').append(param).append("\r\n");
                done = true;
            }
        }
        return out.toString();
    }

    private static boolean hasFmtp(String[] lines, String payloadType) {
        for (String line : lines) {
            if (line.startsWith("a=fmtp:" + payloadType + " ")) {
                return true;
            }
        }
        return false;
    }
}
