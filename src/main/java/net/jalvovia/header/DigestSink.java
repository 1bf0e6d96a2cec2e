/*
 * Computes a MessageDigest over bytes passed to write(byte[]), write(byte[], int, int) and
 * write(ByteString), without storing them. The caller's digest is reset on construction and
 * updated in place. close() finalizes the digest and getDigest() returns the result, so the order
 * is write, then close, then read.
 */
package net.jalvovia.header;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import okio.Source;
import okio.Timeout;
import okio.Buffer;
import okio.BufferedSink;
import okio.ByteString;

/**
 * Sink that only feeds the written bytes into a message digest.
 */
public class DigestSink implements BufferedSink {

	/**
	 * Guards close() so the digest is computed once. MessageDigest.digest() resets the digest, so
	 * a second call would overwrite digestBytes with the hash of empty input.
	 */
	private boolean closed;
	/**
	 * Null until close() runs.
	 */
	private byte[] digestBytes;
	private final MessageDigest messageDigest;
 	/**
 	 * Returned by buffer() and getBuffer() and closed in close().
 	 */
 	Buffer buffer;

	public DigestSink(MessageDigest md){
		this.messageDigest = md;
		// Discards any bytes already fed to md, so the hash covers only what this sink receives.
		md.reset();
		buffer = new Buffer();
	}

	@Override
	public BufferedSink write(byte[] source, int offset, int byteCount){
		// Only the bytes from offset to offset + byteCount are hashed.
		messageDigest.update(source, offset, byteCount);
		return this;
	}

	/**
	 * Call after close(); before that it returns null.
	 */
	public byte[] getDigest() {
		return digestBytes;
	}

	@Override
	public void close() {
		if (closed) return;
		closed = true;
		// digest() finalizes the hash and resets messageDigest, leaving it ready for reuse.
		digestBytes = messageDigest.digest();
		buffer.close();
	}

	@Override
	public Buffer buffer(){
		return buffer;
	}

	@Override
	public BufferedSink write(byte[] bytes){
		messageDigest.update(bytes);
		return this;
	}

	@Override
	public BufferedSink write(ByteString byteString){
		// Hashes a byte-array copy of the ByteString's contents.
		messageDigest.update(byteString.toByteArray());
		return this;
	}

	@Override
	public void write(Buffer source, long byteCount){
	}


	@Override
	public BufferedSink writeLong(long l){
		return null;
	}
	@Override
	public BufferedSink emit(){
		return null;

	}
	@Override
	public long writeAll(Source source){
		return 0;

	}
	@Override
	public BufferedSink writeUtf8(String string){
		return null;

	}
	@Override
	public BufferedSink writeDecimalLong(long l){
		return null;

	}

	@Override
	public void flush(){
	}

	@Override
	public Timeout timeout(){
		return null;

	}
	@Override
	public boolean isOpen(){
		return false;

	}
	@Override
	public BufferedSink writeByte(int i){
		return null;

	}
	@Override
	public BufferedSink writeInt(int i){
		return null;

	}

	@Override
	public int write(ByteBuffer src) {
		return 0;
	}

	@Override
	public BufferedSink writeShort(int i) {
		return null;
	}

	@Override
	public Buffer getBuffer() {
		return buffer;
	}

	@Override
	public BufferedSink write(ByteString byteString, int offset, int byteCount) {
		return null;
	}

	@Override
	public BufferedSink write(Source source, long byteCount) {
		return null;
	}

	@Override
	public BufferedSink writeUtf8(String string, int beginIndex, int endIndex) {
		return null;
	}

	@Override
	public BufferedSink writeUtf8CodePoint(int codePoint) {
		return null;
	}

	@Override
	public BufferedSink writeString(String string, java.nio.charset.Charset charset) {
		return null;
	}

	@Override
	public BufferedSink writeString(String string, int beginIndex, int endIndex, java.nio.charset.Charset charset) {
		return null;
	}

	@Override
	public BufferedSink writeShortLe(int s) {
		return null;
	}

	@Override
	public BufferedSink writeIntLe(int i) {
		return null;
	}

	@Override
	public BufferedSink writeLongLe(long v) {
		return null;
	}

	@Override
	public BufferedSink writeHexadecimalUnsignedLong(long v) {
		return null;
	}

	@Override
	public BufferedSink emitCompleteSegments() {
		return null;
	}

	@Override
	public java.io.OutputStream outputStream() {
		return null;
	}

}
