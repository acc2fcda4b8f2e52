package utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Входной поток, работающий с кольцевым буфером
 * 
 */
public class ByteRingBufferInputStream extends InputStream
{
    // ----------------------------------------------------------------------
    // Конструкторы
    // ----------------------------------------------------------------------
    
    /**
     * Конструктор с параметрами
     * @param   buffer
     *          кольцевой буфер
     */
    public ByteRingBufferInputStream (ByteRingBuffer buffer)
    {
        // The buffer is shared with whatever fills it; this stream only removes bytes.
        this.buffer = buffer;
    }

    // ----------------------------------------------------------------------
    // Поля
    // ----------------------------------------------------------------------
    
    /**
     * Кольцевой буфер, с которым мы работаем
     */
    private ByteRingBuffer buffer = null;
    
    // ----------------------------------------------------------------------
    // Переопределенные методы базового класса
    // ----------------------------------------------------------------------
    
    /**
     * Узнать кол-во данных, доступных для чтения
     */
    public int available ()
    {
        return buffer.available ();
    }

    /**
     * Прочитать байт из кольцевого буфера
     */
    public int read () throws IOException
    {
        // Never blocks and never returns -1: an empty buffer throws IOException. The mask keeps
        // byte values in 0..255, so byte -1 reads as 255.
        try
        {
            // Считываем и возвращаем байт (усекается до последних 8 бит)
            return buffer.dequeue () & 0xFF;
        }
        catch (Exception E)
        {
            throw new IOException (E.getMessage ());
        }
    }
    
    /**
     * Прочитать байты из кольцевого буфера
     */
    public int read (byte[] data)
    {
        // Fills the array as far as the buffer allows and returns the count; -1 only when the
        // buffer is empty. An empty array returns 0.
        return read (data, 0, data.length);
    }
    
    /**
     * Прочитать байты из кольцевого буфера
     */
    public int read (byte[] data, int offset, int length)
    {
        // The same rule applies to the slice. An offset + length beyond the array ends the read
        // at the array's end; the byte taken for the first slot past it is lost.
        // Количество считыв.байт
        int r = 0;
        try
        {
            // Заполняем массив
            for (int i = 0; i < length; i++)
            {
                data[i + offset] = buffer.dequeue ();
                r++;
            }
            // Возвращаем кол-во байт
            return r;
        }
        catch (Exception E)
        {
            return r > 0 ? r : -1;
        }
    }
    
}
