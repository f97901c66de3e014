package ixveza;

class ExceptionSafeTask implements Runnable{
	final PingMonitor task;
	int attempts;
	
	ExceptionSafeTask(PingMonitor task) {
		this.task = task;
		attempts = 0;
	}
	@Override
	public void run() {
		try {
			task.sendKeepAlives();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
