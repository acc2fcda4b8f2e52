package sdr.rtp;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramSocket;

import org.apache.log4j.Logger;
import org.jlibrtp.DataFrame;
import org.jlibrtp.Participant;
import org.jlibrtp.RTPAppIntf;
import org.jlibrtp.RTPSession;

import sdr.core.Format;
import sdr.core.SignalStream;
import sdr.impl.AbstractSignalConsumer;

/**
 * Реализация потребителя сигнала, передающего RTP поток
 */
public class RTP_Sender
    extends AbstractSignalConsumer
    implements RTPAppIntf
{
    // ----------------------------------------------------------------------
    // Конструкторы
    // ----------------------------------------------------------------------
    
    /**
     * Конструктор по умолчанию
     */
    public RTP_Sender ()
    {
        // connect() accepts only sources whose format compares equal to this one.
        super (new Format (-1, -1, -1));
    }
    
    /**
     * Конструктор с параметрами
     */
    public RTP_Sender (String address, int port)
    {
        // Only stores the destination; sending needs start().
        super (new Format (-1, -1, -1));
        this.address = address;
        this.port = port;
    }
    
    // ----------------------------------------------------------------------
    // Параметры
    // ----------------------------------------------------------------------
    
    /**
     * Адрес, куда посылать RTP поток
     */
    private String address = "127.0.0.1";
    
    /**
     * Получить адрес
     * @return
     *      адрес
     */
    public synchronized String getAddress ()
    {
        return address;
    }
    
    /**
     * Установить адрес
     * @param   address
     *          адрес
     */
    public synchronized void setAddress (String address)
    {
        // The address is stored before the restart so the new session targets it. This also starts
        // a session that was not running.
        this.address = address;
        // Остановим
        stop ();
        // Запустим с новым адресом
        start ();
    }
    
    /**
     * Порт, куда посылать RTP поток
     */
    private int port = 7000;

    /**
     * Получить порт
     * @return
     *      порт
     */
    public synchronized int getPort ()
    {
        return port;
    }
    
    /**
     * Установить порт
     * @param   port
     *          порт
     */
    public synchronized void setPort (int port)
    {
        // As in setAddress, the restarted session uses the new port.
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
     * Начать передачу RTP потока
     * @return
     *      удалось ли создать RTP сессию
     */
    public boolean start ()
    {
        // The local ports are fixed at 4000 and 4001 whatever the destination. While one session
        // holds them, another start() on the same host fails and returns false.
        try
        {
            // Создаем RTP сессию на фиксированных локальных портах
            rtpSession = new RTPSession (new DatagramSocket (4000), new DatagramSocket (4001));
        }
        catch (Exception E)
        {
            LOG.error ("Error creating RTP session!");
            // Вернуть ложное значение
            return false;
        }
        // Зарегистрироваться в rtp сессии
        rtpSession.RTPSessionRegister (this, null, null);
        // The destination gets RTP on port and RTCP on port + 1, the same pairing RTP_Receiver
        // binds.
        rtpSession.addParticipant (new Participant (address, port, port + 1));
        LOG.info ("RTP session created with [" + address + ":" + port + "].");
        // Вернуть истинное значение
        return true;
    }
    
    /**
     * Закончить передачу RTP потока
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
        LOG.info ("RTP session stop.");
    }
    
    // ----------------------------------------------------------------------
    // Логирование
    // ----------------------------------------------------------------------
    
    /**
     * Логгер для записи лога о работе
     * 
     */
    private static final Logger LOG = Logger.getLogger (RTP_Sender.class);

    // ----------------------------------------------------------------------
    // Реализация интерфейса RTPAppIntf
    // ----------------------------------------------------------------------
    
    /**
     * Полезная нагрузка
     */
    public void receiveData (DataFrame frame, Participant participant)
    {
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
    
    // ----------------------------------------------------------------------
    // Реализация абстрактных методов базового класса
    // ----------------------------------------------------------------------
    
    /**
     * Событие присоединения к сигнальному потоку
     */
    public void onConnect (SignalStream source)
    {
    }
    
    /**
     * Событие изменения формата
     */
    public void onFormatChange (SignalStream source)
    {
    }
    
    @Override
    public void onSignal (SignalStream source)
    {
        // Overrides the base frame loop: everything available is drained and sent as one RTP
        // payload per callback. Without a session, before start() or after it failed, the data is
        // dropped.
        double[] data = source.get (source.available ());      
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream ();
        DataOutputStream dataStream = new DataOutputStream (byteStream);
        for (int i = 0; i < data.length; i++)
        {
            // Writes to a ByteArrayOutputStream do not throw IOException; the catch only satisfies
            // the checked signature.
            try
            {
                // The cast truncates toward zero and clamps to the int range. writeInt is
                // big-endian, the order RTP_Receiver reads: 256 is sent as 00 00 01 00.
                dataStream.writeInt ((int)data[i]);
            }
            catch (IOException E)
            {
            }
        }
        if (rtpSession != null)
        {
            rtpSession.sendData (byteStream.toByteArray ());
        }
    }

}
