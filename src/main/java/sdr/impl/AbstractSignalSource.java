package sdr.impl;

import sdr.core.Format;
import sdr.core.FormatFactory;
import sdr.core.ISignalSource;
import sdr.core.SignalStream;

/**
 * Базовая реализация источника сигнала
 * 
 */
public class AbstractSignalSource
    implements ISignalSource
{
    // ----------------------------------------------------------------------
    // Конструкторы
    // ----------------------------------------------------------------------
    
    /**
     * Конструктор по умолчанию
     */
    public AbstractSignalSource ()
    {
        // Each source owns exactly one stream, created here. The field is never reassigned, so
        // consumers always keep the same object.
        stream = new SignalStream (FormatFactory.createFormat ());
    }
    
    /**
     * Конструктор с параметрами
     * @param   format
     *          формат сигнального потока
     */
    public AbstractSignalSource (Format format)
    {
        // The given format becomes the stream's format.
        stream = new SignalStream (format);
    }

    // ----------------------------------------------------------------------
    // Поля
    // ----------------------------------------------------------------------
    
    /**
     * Сигнальный поток
     */
    private SignalStream stream = null;
    
    // ----------------------------------------------------------------------
    // Реализация интерфейса ISignalSource
    // ----------------------------------------------------------------------
    
    /**
     * Получить сигнальный поток
     * @return  сигнальный поток
     */
    public SignalStream getSignalStream ()
    {
        // Always the instance created in the constructor.
        return stream;
    }
    
}
