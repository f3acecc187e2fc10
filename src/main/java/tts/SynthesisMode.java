/*
 * Public synthesis mode; each constant maps one-to-one onto the package-private WorkMode of the
 * same name.
 */
package tts;

/**
 * 对外暴露的语音合成模式枚举
 */
public enum SynthesisMode {
    /** 仅在线模式 */
    ONLINE(WorkMode.ONLINE),

    /** 仅离线模式 */
    OFFLINE(WorkMode.OFFLINE),

    /** 混合模式 */
    MIX(WorkMode.MIX);

    private final WorkMode workMode;

    SynthesisMode(WorkMode mode) {
        this.workMode = mode;
    }

}
