package s40.javax.microedition.lcdui;

import java.util.TimerTask;

/**
 * Timer task that advances the animation of an indefinite gauge.
 */
class GaugeUpdateTask extends TimerTask {
    
    private Gauge gauge;
    private final Gauge targetGauge;
    
    GaugeUpdateTask(Gauge targetGauge, Gauge gauge) {
        this.targetGauge = targetGauge;
        this.gauge = gauge;
    }
    
    public final void run() {
        gauge.updateIndefiniteValue();
    }
}
