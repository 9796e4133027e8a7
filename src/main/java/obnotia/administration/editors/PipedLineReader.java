/*
 * Reads a connected pipe using the platform default charset and keeps every line followed by a
 * newline. run() sets done when the input ends or fails, and errors from connect() and run() are
 * printed. For example, "a\r\nb" comes back as "a\nb\n".
 */
package obnotia.administration.editors;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

class PipedLineReader implements Runnable {
	PipedOutputStream pipeOut;
	PipedInputStream pipeIn;
	StringBuffer buffer;
	boolean done;
	private final HTMLEditor editor;

	PipedLineReader(HTMLEditor editor) {
		this.editor = editor;
		this.pipeIn = new PipedInputStream();
		this.done = false;
	}

	public void connect(PipedOutputStream pipeOut) {
		this.pipeOut = pipeOut;
		try {
			this.pipeIn.connect(this.pipeOut);
		} catch (Exception ex) {
			// Printing is the only handling here. The first read in run() then throws, so the
			// buffer stays empty.
			ex.printStackTrace();
		}
	}

	public StringBuffer getBuffer() {
		return buffer;
	}

	public void run() {
		try {
			InputStreamReader is = new InputStreamReader(this.pipeIn);
			BufferedReader br = new BufferedReader(is);
			String message = null;
			this.buffer = new StringBuffer();
			while ((message = br.readLine()) != null) {
				this.buffer.append(message + "\n");
			}
			br.close();
		} catch (Exception ex) {
			// Any read error is printed and the loop stops. Text read before the error stays in
			// the buffer, and done is still set.
			ex.printStackTrace();
		}

		this.done = true;
	}
}
