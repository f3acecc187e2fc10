/*
 * Java wrapper around a native Speex encoder handle. init creates the handle and an output buffer,
 * encode passes input bytes to native code and copies out as many bytes as it reports, and release
 * frees the handle. Calls must go init, then any number of encode calls, then release; a zero
 * handle marks the uninitialized state.
 */
package com.qq.wx.voice.vad;

public class SpeexEncoder {
    /**
     * Static and public, so changing it affects the buffer of every encoder initialized
     * afterwards: 10 * 2000 gives 20000 bytes.
     */
    public static int bufferFactor = 2000;
    private long nativeHandle = 0;
    private long spareHandle = 0;
    private byte[] outputBuffer = null;
    private byte[] spareBuffer = null;
    TRSpeexNative nativeCodec = new TRSpeexNative();

    public byte[] encode(byte[] data, int offsetInBytes, int sizeInBytes) throws SpeexException {
        if (this.nativeHandle == 0L) {
            throw new SpeexException(-102);
        } else if (data != null && data.length != 0) {
            int retSize = this.nativeCodec.nativeTRSpeexEncode(this.nativeHandle, data, offsetInBytes, sizeInBytes, this.outputBuffer);
            // A negative native result becomes an exception carrying that code; zero produces null
            // instead of an empty array.
            if (retSize < 0) {
                throw new SpeexException(retSize);
            } else if (retSize == 0) {
                return null;
            } else {
                // Copying out of the buffer lets the next call reuse the shared output buffer
                // without changing the array returned here.
                byte[] retVal = new byte[retSize];
                System.arraycopy(this.outputBuffer, 0, retVal, 0, retSize);
                return retVal;
            }
        } else {
            throw new SpeexException(-104);
        }
    }

    public int init() {
        if (this.nativeHandle != 0L) {
            return -103;
        } else {
            long retHandle = this.nativeCodec.nativeTRSpeexInit();
            // A -1 from native init is returned as the error and the handle stays zero, so init
            // can be called again.
            if (retHandle == -1L) {
                return (int)retHandle;
            } else {
                this.nativeHandle = retHandle;
                this.outputBuffer = new byte[10 * bufferFactor];
                return 0;
            }
        }
    }

    public int release() {
        if (this.nativeHandle == 0L) {
            return -102;
        } else {
            this.outputBuffer = null;
            // The handle is zeroed whatever the native release returns, so a later encode throws
            // -102 and init can run again.
            int ret = this.nativeCodec.nativeTRSpeexRelease(this.nativeHandle);
            this.nativeHandle = 0L;
            return ret;
        }
    }
}
