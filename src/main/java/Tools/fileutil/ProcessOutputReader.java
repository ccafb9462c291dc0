/*
 * Copies a started process's standard output line by line to this program's standard output until
 * the stream ends. It runs on its own thread so the process cannot stall on a full pipe.
 */
package Tools.fileutil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

final class ProcessOutputReader implements Runnable{
	private Process pr;
	
	ProcessOutputReader(Process pr){
		this.pr = pr;
	}
	
	public final void run() {
		try(InputStreamReader rd = new InputStreamReader(pr.getInputStream());
			BufferedReader br = new BufferedReader(rd)){
			
			String currentLine = null;
			
			while ((currentLine = br.readLine()) != null) {
				System.out.println(currentLine);
			}
		}catch(IOException ex){
			ex.printStackTrace();
		}
	}
}
