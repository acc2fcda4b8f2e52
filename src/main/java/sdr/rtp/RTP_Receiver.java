package sdr.rtp;

import java.net.DatagramSocket;

import org.apache.log4j.Logger;
import org.jlibrtp.DataFrame;
import org.jlibrtp.Participant;
import org.jlibrtp.RTPAppIntf;
import org.jlibrtp.RTPSession;

import sdr.core.Format;
import sdr.core.FormatFactory;
import sdr.impl.AbstractSignalSource;

/**
 * Реализация источника сигнала, принимающего RTP поток 
 */
public class RTP_Receiver
    extends AbstractSignalSource
    implements RTPAppIntf
{
    // ----------------------------------------------------------------------
    // Конструкторы
    // ----------------------------------------------------------------------
    
    /**
     * Конструктор по умолчанию
     */
    public RTP_Receiver ()
    {
        super (FormatFactory.createComplexFormat ());
    }
    
    /**
     * Конструктор с параметрами
     * @param   format
     *          формат
     */
    public RTP_Receiver (Format format)
    {
        super (format);
    }
    
    /**
     * Конструктор с параметрами
     * @param   port
     *          порт для использования
     */
    public RTP_Receiver (int port)
    {
        super (FormatFactory.createComplexFormat ());
        // Only stores the port; reception begins with start().
        this.port = port;
    }
    
    /**
     * Конструктор с параметрами
     * @param   format
     *          формат
     * @param   port
     *          порт для использования
     */
    public RTP_Receiver (Format format, int port)
    {
        super (format);
        this.port = port;
    }
    
    // ----------------------------------------------------------------------
    // Параметры
    // ----------------------------------------------------------------------
    
    /**
     * Порт для приема RTP потока
     */
    private int port = 7000;
    
    /**
     * Получить номер порта
     * @return
     *      номер порта
     */
    public synchronized int getPort ()
    {
        return port;
    }
    
    /**
     * Установить номер порта
     * @param   port
     *          номер порта
     */
    public synchronized void setPort (int port)
    {
        // The port is stored before the restart so the new session binds to it. stop() does
        // nothing without a session, so this also starts reception that was not running. The
        // result of start() is ignored.
        this.port = port;
        // Остановим
        stop ();
        // Запустим с новым портом
        start ();
    }
    
    // ----------------------------------------------------------------------
    // Операции
    // ----------------------------------------------------------------------
    
    /**
     * RTP сессия
     */
    private RTPSession rtpSession = null;
    
    /**
     * Начать прием RTP потока
     * @return
     *      удалось ли создать RTP сессию
     */
    public boolean start ()
    {
        // Opens the RTP socket on port and the RTCP socket on port + 1. Any bind failure,
        // including port 65535 where port + 1 is out of range, ends up in the catch below.
        try
        {
            // Создаем RTP сессию, слушающую указанный порт с локальной машины
            rtpSession =
                new RTPSession (new DatagramSocket (port), new DatagramSocket (port + 1));
        }
        catch (Exception E)
        {
            // On failure rtpSession is not reassigned and false is returned.
            LOG.error ("Error creating RTP session!", E);
            // Вернуть ложное значение
            return false;
        }
        // Включить упрощенный прием пакетов
        rtpSession.naivePktReception (true);
        // Зарегистрироваться как получатель данных rtp сессии
        rtpSession.RTPSessionRegister (this, null, null);
        LOG.info ("RTP session created with [127.0.0.1:" + port + "].");
        // Вернуть истинное значение
        return true;
    }
    
    /**
     * Закончить прием RTP потока
     */
    public void stop ()
    {
        // Используется ли RTP сессия?
        if (rtpSession == null)
        {
            // Нет, просто выходим
            return;
        }
        // Завершаем сессию
        rtpSession.endSession ();
        // Просто для порядка
        rtpSession = null;
        // Calling stop() again is harmless because the session reference is cleared.
        LOG.info ("RTP session stop.");
    }
    
    // ----------------------------------------------------------------------
    // Логирование
    // ----------------------------------------------------------------------
    
    /**
     * Логгер для записи лога о работе
     * 
     */
    private static final Logger LOG = Logger.getLogger (RTP_Receiver.class);
    
    // ----------------------------------------------------------------------
    // Реализация интерфейса RTPAppIntf
    // ----------------------------------------------------------------------
    
    /**
     * Полезная нагрузка
     */
    public void receiveData (DataFrame frame, Participant participant)
    {
        // Every 4 bytes form one signed sample, pushed separately. Bytes after the last whole
        // group of 4 are ignored.
        byte[] data = frame.getConcatenatedData ();
        for (int i = 0; i + 3 < data.length; i+=4)
        {
            // Собираем 32-битный отсчет из байтов в порядке big-endian
            int s = 0;
            // The masks undo the sign extension of Java bytes: 00 00 01 00 gives 256, and FF FF FF
            // FF gives -1.
            s |= (data [i + 3] & 0x000000FF);
            s |= (data [i + 2] << 8 & 0x0000FF00);
            s |= (data [i + 1] << 16 & 0x00FF0000);
            s |= (data [i + 0] << 24 & 0xFF000000);
            // Each sample goes into the stream as its own one-element array.
            getSignalStream ().push (new double[] { s });
        }
    }
    
    /**
     * Получить сообщение
     */
    public void userEvent (int type, Participant[] participant)
    {
    }
    
    /**
     * Вернуть размер фрейма для заданного формата
     */
    public int frameSize (int payloadType)
    {
        return 1;
    }
    
}
