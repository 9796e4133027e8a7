/*
 * Gathers all text written into a pipe. connect() links an internal PipedInputStream to the
 * writer's PipedOutputStream and builds a reader that decodes with the editor's encoding. run()
 * then reads line by line into a StringBuffer and finally sets done. connect() must be called
 * before run(), because run() wraps the reader that connect() creates.
 */
package obnotia.administration.editors;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

class PipedCharsetReader implements Runnable {
	PipedOutputStream pipeOut;
	PipedInputStream pipeIn;
	StringBuffer buffer;
	boolean done;
	InputStreamReader reader;
	private final HTMLEditor editor;

	PipedCharsetReader(HTMLEditor editor) {
		this.editor = editor;
		this.pipeIn = new PipedInputStream();
		this.done = false;
	}

	public void connect(PipedOutputStream pipeOut) {
		this.pipeOut = pipeOut;
		try {
			this.pipeIn.connect(this.pipeOut);
			this.reader = new InputStreamReader(this.pipeIn, this.editor.encoding);
		} catch (Exception ex) {

			// A failed connect or an unsupported encoding marks the reader done at once and leaves
			// reader null.
			this.done = true;
		}
	}

	/**
	 * Returns null until run() has created the buffer.
	 */
	public StringBuffer getBuffer() {
		return buffer;
	}

	public void run() {
		try {
			BufferedReader br = new BufferedReader(this.reader);
			String message = null;
			this.buffer = new StringBuffer();

			// readLine strips line terminators, so the input "a\nb" ends up as "ab".
			while ((message = br.readLine()) != null) {
				this.buffer.append(message);
			}
			br.close();
		} catch (Exception ex) {
			try {
				// On a read failure the writing end of the pipe is closed as well.
				this.pipeOut.close();
			} catch (Exception e) {

			}
		}
		// done is set on both success and failure. buffer is still null if the failure came before
		// it was created.
		this.done = true;
	}
}
