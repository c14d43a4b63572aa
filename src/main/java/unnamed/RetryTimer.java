/*
 * Counts attempts against a maximum and measures the time from reset to the latest tick;
 * PacketHeader packs this into outgoing headers.
 */
package unnamed;


public class RetryTimer {
	private int code = 0;
    private int maxCount = 0;
    private int count = 0;
    private long startTime = -1;
    private long endTime = -1;
    /**
     * Sixty seconds; isExpired compares the time since reset against it.
     */
    private long timeout = 30 * 1000 * 2 ;
	
    public RetryTimer(int aCode,int aMaxCount){
    	reset(aCode,aMaxCount);
    }
	public void tick(){
		this.count++;
		this.endTime = System.currentTimeMillis();
	}
	
	public void reset(int aCode,int aMaxCount){
		this.maxCount = aMaxCount;
		this.code = aCode;
		this.startTime = System.currentTimeMillis();
		this.count = 0;
		this.endTime = -1;
		
	}
	public boolean isFinished(){
		// Exact equality, so ticks past maxCount leave it false until finish or reset.
		return count == maxCount;
	}
	public boolean isExpired(){
    	long now = System.currentTimeMillis();
    	return now - startTime > timeout;
	}
	
	public void finish(){
		
		// Pushes endTime past the timeout, so getElapsed reports its cap. For example, count 3
		// gives 60003, which is clamped to 60000.
		this.endTime = this.startTime + timeout + this.count;
		this.count = this.maxCount;
	}
    public int getElapsed(){
    	int elapsed =(int)(endTime - startTime);
    	// Before any tick, endTime is -1, the difference is negative and the cap of 60000 is
    	// returned.
    	if(elapsed > 60000||elapsed <1){
    		elapsed = 60000;
    	}
    	return elapsed ;
    }
	public int getCode() {
		return code;
	}
	
}
