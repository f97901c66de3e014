/*
 * Calls the monitor's keep-alive sending and prints any exception instead of letting it leave the
 * task.
 */
package ixveza;

class ExceptionSafeTask implements Runnable{
	final PingMonitor monitor;
	int attempts;
	
	ExceptionSafeTask(PingMonitor monitor) {
		this.monitor = monitor;
		attempts = 0;
	}
	@Override
	public void run() {
		try {
			monitor.sendKeepAlives();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
