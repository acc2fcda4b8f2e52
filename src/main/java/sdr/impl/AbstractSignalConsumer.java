package sdr.impl;

import sdr.core.Format;
import sdr.core.FormatException;
import sdr.core.FormatFactory;
import sdr.core.ISignalConsumer;
import sdr.core.ISignalSource;
import sdr.core.ISignalStreamListener;
import sdr.core.SignalStream;

/**
 * Базовый класс потребителя сигнала
 *
 */
public abstract class AbstractSignalConsumer
    implements ISignalConsumer, ISignalStreamListener
{
    //----------------------------------------------------------------------
    // Конструкторы
    //----------------------------------------------------------------------
    
    /**
     * Конструктор по умолчанию.
     */
    public AbstractSignalConsumer()
    {
        // Every source passed to connect() is compared against this format. setSupportedFormat can
        // replace it before connecting.
        supportedFormat = FormatFactory.createFormat();
    }
    
    /**
     * Конструктор с параметрами.
     * @param supportedFormat
     *      поддерживаемый формат
     */
    public AbstractSignalConsumer (Format supportedFormat)
    {
        // Must be non-null before connect(), which reads its frame length.
        this.supportedFormat = supportedFormat;
    }
    
    //----------------------------------------------------------------------
    // Реализация интерфейса ISignalConsumer
    //----------------------------------------------------------------------
    
    /**
     * Поддеживаемый формат 
     */
    private Format supportedFormat = null;
    
    /**
     * Получить поддерживаемый формат
     * @return
     *      поддерживаемый формат
     */
    public Format getSupportedFormat ()
    {
        return supportedFormat;
    }
    
    /**
     * Установить поддерживаемый формат
     * @param   supportedFormat
     *          поддерживаемый формат
     */
    protected void setSupportedFormat (Format supportedFormat)
    {
        this.supportedFormat = supportedFormat;
    }
    
    //----------------------------------------------------------------------
    // Реализация интерфейса ISignalConsumer
    //----------------------------------------------------------------------
    
    /**
     * Входной поток
     */
    private SignalStream inputStream = null;
    
    /**
     * Получить входной поток
     * @return
     *      входной поток
     */
    public SignalStream getInputStream ()
    {
        return inputStream;
    }

    /**
     * Подключить источник сигнала к данному потребителю
     * @param   source
     *          источник сигнала
     * @throws  FormatException
     *          неподдерживаемый формат
     */
    public void connect (ISignalSource source)
        throws FormatException
    {
        // Если форматы не равны
        if (source.getSignalStream ().getFormat ().compareTo (supportedFormat) != 0)
        {
            // Генерим исключение
            throw new FormatException ();
        }
        // Сохраняем сигнальный поток
        inputStream = source.getSignalStream ();
        // Если длина фрейма потребителя указана
        if (supportedFormat.getFrameLength () != -1)
        {
            // Добавляем в поток
            inputStream.addListener (this, supportedFormat.getFrameLength ());
        }
        else
        {
            // Иначе берем длину фрейма нашего сигнального потока
            inputStream.addListener (this, inputStream.getFormat ().getFrameLength ());
        }
    }
    
    /**
     * Отключится от источника сигнала
     */
    public void disconnect ()
    {
        // Valid only after a successful connect(); otherwise inputStream is null.
        inputStream.removeListener (this);
        inputStream = null;
    }

    /**
     * The frame length here comes from the stream's format, not from the length passed to
     * addListener in connect().
     */
    public void onSignal (SignalStream source)
    {
        // Only whole frames are passed on. With 2500 samples available and frames of 1000, two
        // frames go out and 500 stay for the next call.
        while (source.available () >= source.getFormat ().getFrameLength ())
        {
            onSignalFrame (source, source.get (source.getFormat ().getFrameLength ()));
        }
    }
    
    /**
     * Does nothing by default; subclasses override it to handle each frame.
     */
    public void onSignalFrame (SignalStream source, double[] data)
    {
    }
    
}
