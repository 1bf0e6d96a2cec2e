package net.jalvovia.header;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import ui.d0_2;
import ui.e0_2;
import ui.f_2;
import ui.g_2;
import ui.i_2;

/**
 * Sink that only feeds the written bytes into a message digest.
 */
public class DigestSink implements g_2 {

	private boolean closed;
	private byte[] digestBytes;
	private final MessageDigest messageDigest;
 	f_2 buffer;

	/**
	 * The digest is reset, so earlier updates on this instance do not leak into the result.
	 */
	public DigestSink(MessageDigest md){
		this.messageDigest = md;
		md.reset();
		buffer = new f_2();
	}

	/**
	 * Bytes go only into the digest, and the buffer is not written.
	 */
	@Override
	public g_2 R(byte[] source, int offset, int byteCount){
		messageDigest.update(source, offset, byteCount);
		return this;
	}

	/**
	 * Null until close(). Afterwards it holds the digest of all bytes written.
	 */
	public byte[] getDigest() {
		return digestBytes;
	}

	@Override
	public void close() {
		// A repeated close is a no-op. A second digest() would return the digest of empty input,
		// because digest() resets the instance.
		if (closed) return;
		closed = true;
		digestBytes = messageDigest.digest();
		buffer.close();
	}

	@Override
	public f_2 f(){
		return buffer;
	}

	@Override
	public g_2 o0(byte[] bytes){
		messageDigest.update(bytes);
		return this;
	}

	@Override
	public g_2 z0(i_2 byteString){
		messageDigest.update(byteString.D());
		return this;
	}

	@Override
	public void C(f_2 source, long byteCount){
	}


	@Override
	public g_2 E0(long l){
		return null;
	}
	@Override
	public g_2 F(){
		return null;

	}
	@Override
	public long J(d0_2 source){
		return 0;

	}
	@Override
	public g_2 N(String string){
		return null;

	}
	@Override
	public g_2 U(long l){
		return null;

	}

	@Override
	public void flush(){
	}

	@Override
	public e0_2 g(){
		return null;

	}
	@Override
	public boolean isOpen(){
		return false;

	}
	@Override
	public g_2 p(int i){
		return null;

	}
	@Override
	public g_2 s(int i){
		return null;

	}

	@Override
	public int write(ByteBuffer src) {
		return 0;
	}

	@Override
	public g_2 x(int i) {
		return null;
	}

}
