package me.pridaria.smartcleaner.ui.event;

/**
 * Carries the permission names, the request code and the listener for the answer; the array is
 * kept by reference and not copied.
 */
public class ArgsHolder {
	
	public ArgsHolder(String[] names, int code, Object payload) {
		this.names = names;
		this.payload = payload;
		this.code = code;
	}
	
	public String[] getNames() {
		return this.names;
	}
	
	public Object getPayload() {
		return this.payload;
	}
	
	public int getCode() {
		return this.code;
	}

	private String[] names;
	private Object payload;
	private int code;

}
