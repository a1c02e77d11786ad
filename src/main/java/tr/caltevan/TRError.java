/*
 * Plain holder pairing a numeric error code with its description text.
 */
package tr.caltevan;

public class TRError {  
	/**错误码*/
	public int ErrorCode;  
	/**错误描述*/
	public String ErrorDescription;
}
