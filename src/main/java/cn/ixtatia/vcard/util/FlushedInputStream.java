/*
 * Input stream wrapper whose skip keeps going until the requested count is skipped or EOF is
 * reached. When the wrapped stream's skip returns 0, it reads one byte to make progress, so
 * callers get the full skip.
 */
package cn.ixtatia.vcard.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class FlushedInputStream extends FilterInputStream {

	public FlushedInputStream(InputStream inputStream) {
		super(inputStream);
	}

	public final long skip(long n) throws IOException {
		long totalBytesSkipped = 0L;
		while (totalBytesSkipped < n) {
			long bytesSkipped = in.skip(n - totalBytesSkipped);
			// Example: for n=10, if in.skip returns 0 and read() yields a byte, that counts as 1
			// and the loop continues for the remaining 9.
			if (bytesSkipped == 0L) {
				int by = read();
				if (by < 0) {
					break; // we reached EOF
				} else {
					bytesSkipped = 1; // we read one byte
				}
			}
			totalBytesSkipped += bytesSkipped;
		}
		return totalBytesSkipped;
	}
}
