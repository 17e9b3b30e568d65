/*
 * Checked exception that stores the failing method and operation in public fields and builds a
 * multi-line message from them. Both constructors build that message through formMessage, and the
 * three-argument form puts code 0 into the message.
 */
package com.velmeria.ww;

public class GSException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * the method
	 */
	public String method;
	/**
	 * the operation
	 */
	public String operation;
	/**
	 * the code
	 */
	public int code;
	
	public GSException(String method, String operation, String operationDetail) {
		super(formMessage(0, method, operation, operationDetail));
		this.method = method;
		this.operation = operation;
	}
	
	public GSException(int code, String method, String operation, String operationDetail) {
		super(formMessage(code, method, operation, operationDetail));
		this.method = method;
		this.operation = operation;
	}	
	
	/**
	 * @return Formatted Message
	 */
	static String formMessage(int code, String method, String operation, String operationDetail) {
		// The message lines come in a fixed order: a header, then method, operation and code, then
		// the detail with no trailing newline. For example, code 3 produces the line Code:3.
		StringBuilder builder = new StringBuilder();
		builder.append("Problem Loading Texture").append("\n");
		builder.append("Method:").append(method).append("\n");
		builder.append("Operation:").append(operation).append("\n");
		builder.append("Code:").append(String.valueOf(code)).append("\n");
		builder.append(operationDetail);
		return builder.toString();
	}	
}
