package ch.e2e.examples.ftpservice;

/**
 * FTP reply of a callback. A new one has code 0, which lets the server go on as usual; any other code is sent
 * to the client, with the message, in place of the server's reply.
 */
public class CallbackReply {

	private int code;

	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
