/*
 * A countdown timer that carries an AdRequest through a getter and setter; its length and tick
 * interval both come from duracion, and its tick and finish callbacks do nothing.
 */
package libs;

import android.os.CountDownTimer;

import com.google.android.gms.ads.AdRequest;

public class ClasseWilly  extends CountDownTimer{
	
	private  AdRequest add=null;

	public ClasseWilly(int duracion, int total, AdRequest add) {
		super(duracion, duracion);
		this.add = add;
	}
	public AdRequest getAdd() {
		return add;
	}

	public void setAdd(AdRequest add) {
		this.add = add;
	}

	@Override
	public void onFinish() {
			
	}

	@Override
	public void onTick(long millisUntilFinished) {
			
	}
}
