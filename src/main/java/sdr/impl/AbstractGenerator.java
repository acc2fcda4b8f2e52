package sdr.impl;

import sdr.core.Format;
import sdr.core.ISignalGenerator;
import sdr.core.ISignalSource;
import sdr.core.ITimerListener;
import sdr.core.Timer;

/**
 * Абстрактный класс генератора сигналов
 * 
 */
abstract public class AbstractGenerator
    extends AbstractSignalSource
    implements ISignalSource, ISignalGenerator, ITimerListener
{
    // ----------------------------------------------------------------------
    // Конструкторы
    // ----------------------------------------------------------------------
    
    /**
     * Конструктор по умолчанию
     */
    public AbstractGenerator ()
    {
    }
    
    /**
     * Конструктор с параметрами
     * @param   format
     *          формат
     */
    public AbstractGenerator (Format format)
    {
        super (format);
    }
    
    // ----------------------------------------------------------------------
    // Реализация интерфейса ISignalGenerator
    // ----------------------------------------------------------------------
    
    /**
     * Начать генерацию сигнала
     */
    public void start ()
    {
        // Integer division of 1000 by frames per second: 30 gives 33, not 33.3. Zero throws
        // ArithmeticException, and more than 1000 gives 0.
        int period = 1000 / getSignalStream ().getFormat ().framesPerSecond;
        // A running timer is stopped first, so that only one generates
        if (timer != null)
        {
            stop ();
        }
        timer = new Timer (period);
        timer.addListener (this);
        timer.start ();
    }
    
    /**
     * Остановить генерацию сигнала
     */
    public void stop ()
    {
        // Valid only after start(). Before it, or after a second stop(), timer is null.
        timer.stop ();
        timer.removeListener (this);
        timer = null;
    }
    
    /**
     * Генерировать один фрейм сигнала
     */
    public void generate ()
    {
        generate (getSignalStream ().getFormat ().getFrameLength ());
    }

    // ----------------------------------------------------------------------
    // Реализация интерфейса ITimerListener
    // ----------------------------------------------------------------------
    
    /**
     * Таймер
     */
    private Timer timer = null;
    
    /**
     * Событие таймера
     */
    public void onTime ()
    {
        // Each timer tick produces exactly one frame of the stream's current frame length, the
        // same as generate().
        generate (getSignalStream ().getFormat ().getFrameLength ());
    }
    
}
