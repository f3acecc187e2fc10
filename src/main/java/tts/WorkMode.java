package tts;

/**
 * 工作模式枚举，定义了语音合成引擎的三种工作模式：
 * <ul>
 *   <li>ONLINE - 在线模式</li>
 *   <li>OFFLINE - 离线模式</li>
 *   <li>MIX - 混合模式</li>
 * </ul>
 */
enum WorkMode {
    /**
     * This is the package-private counterpart of SynthesisMode and is not visible outside tts.
     */
    ONLINE,  // 在线模式
    OFFLINE, // 离线模式
    MIX      // 混合模式
}
