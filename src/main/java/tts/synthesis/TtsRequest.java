/*
 * Immutable pair passed from SynthesisEngine.synthesize to the worker and on to the callback, so a
 * delivered result carries the caller's utterance id and text.
 */
package tts.synthesis;

/**
 * One text segment to synthesize and the id the caller gave it.
 */
public class TtsRequest {

    private final String text;
    private final String utteranceId;

    public TtsRequest(String text, String utteranceId) {
        this.text = text;
        this.utteranceId = utteranceId;
    }

    public String getText() {
        return text;
    }

    public String getUtteranceId() {
        return utteranceId;
    }
}
