/*
 * Copies a started process's error output line by line to this program's standard error until the
 * stream ends, printing the stack trace if reading fails.
 */
package Tools.fileutil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

final class ProcessErrorReader implements Runnable{
	private Process pr;

	ProcessErrorReader(Process pr){
		this.pr = pr;
	}
	
	public final void run() {
		try(InputStreamReader rd = new InputStreamReader(pr.getErrorStream());
			BufferedReader br = new BufferedReader(rd)){
			
			String currentLine = null;
			
			while ((currentLine = br.readLine()) != null) {
				System.err.println(currentLine);
			}
		}catch(IOException ex){
			ex.printStackTrace();
		}
	}
}
